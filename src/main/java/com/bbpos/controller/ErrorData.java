package com.bbpos.controller;

/**
 * Only named in the controller's and the listener's signatures; neither reader reports one.
 */
public enum ErrorData {
}
