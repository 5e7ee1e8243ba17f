package com.bbpos.controller;

/**
 * The reader's battery warning, reported through onResponseData.
 */
public enum ResponseData {
    LOW,
    CRITICALLY_LOW
}
