package com.bbpos.controller;

/**
 * How an EMV transaction ended, reported through onOptionData.
 */
public enum OptionData {
    APPROVED,
    TERMINATED,
    DECLINED,
    NOT_ICC,
    ICC_CARD_REMOVED,
    CARD_BLOCKED
}
