package com.bbpos.comm;

/**
 * The characters the reader can show in front of an amount, one to three per transaction.
 * CurrencyTable holds the byte each one is sent as.
 */
public enum CurrencyCharacter {
	A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
	SPACE,
	DOLLAR,
	POUND,
	YEN,
	EURO
}
