package com.amazon.localregister.android.adapter;

/**
 * Two ways to show a total: as an amount or as an item count.
 */
enum TotalDisplayMode {

	AMOUNT,
	ITEMS
}
