package com.bbpos.controller;

/**
 * What a card check found, reported with the card's data through onTagData.
 */
public enum TagData {
    NONE,
    MCR,
    ICC,
    NOT_ICC,
    BAD_SWIPE,
    MAG_HEAD_FAIL
}
