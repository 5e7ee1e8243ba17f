/*
 * Builds one chunk of a multi-part transfer and sends it as a command packet through the
 * controller. It reports DEVICE_BUSY through notifyError when the send is refused. Each packet
 * carries the static magic prefix, the total chunk count derived from the static pendingData
 * length, the shared chunkIndex after incrementing it, and this chunk's payload bytes. Because
 * chunkIndex advances on every run, one sender must run per chunk, in order, for the indexes to
 * follow the chunks.
 */
package com.bbpos.comm;

import java.io.ByteArrayOutputStream;

final class PacketSender implements Runnable {
	private WisePadController owner;
	/**
	 * Bytes per chunk, used only to compute the total chunk count written in the header.
	 */
	private final int chunkSize;
	private final byte[] payload;
	/**
	 * Only the first payloadLength bytes of payload are copied into the packet, so the array may
	 * be longer than the chunk.
	 */
	private final int payloadLength;

	PacketSender(final WisePadController wisePadController,
			final int chunkSize,
			final byte[] payload,
			final int payloadLength) {
		this.owner = wisePadController;
		this.chunkSize = chunkSize;
		this.payload = payload;
		this.payloadLength = payloadLength;
	}

	@Override
	public final void run() {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		buffer.write(WisePadController.magic, 0, WisePadController.magic.length);
		// Total chunk count, rounded up: 300 pending bytes with a chunk size of 128 gives
		// ceil(2.34) = 3. ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the count
		// and the index each take one byte.
		buffer.write((int) Math.ceil((double) WisePadController.pendingData.length / (double) chunkSize));
		// Pre-increment: the shared counter is advanced and its new value is written.
		buffer.write(++WisePadController.chunkIndex);
		buffer.write(payload, 0, payloadLength);

		// Packet type 66 carries the assembled bytes. A false return from sendCommand is reported
		// as DEVICE_BUSY.
		if (!owner.sendCommand(new Packet((byte) 66, buffer.toByteArray()))) {
			owner.notifyError(ErrorCode.DEVICE_BUSY);
		}
	}
}
