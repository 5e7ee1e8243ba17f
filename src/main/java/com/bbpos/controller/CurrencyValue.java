package com.bbpos.controller;

/**
 * The currency characters under "currencyCharacters" in startTransaction's table, one to three;
 * the same set as com.bbpos.comm.CurrencyCharacter.
 */
public enum CurrencyValue {
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
    SPACE,
    DOLLAR,
    POUND,
    YEN,
    EURO
}
