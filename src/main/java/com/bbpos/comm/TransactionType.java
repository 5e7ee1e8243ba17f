package com.bbpos.comm;

/**
 * The last byte of the 0x04 payload is chosen per type in sendTransaction.
 */
public enum TransactionType {
	GOODS,
	SERVICES,
	CASHBACK,
	INQUIRY,
	TRANSFER,
	PAYMENT,
	REFUND
}
