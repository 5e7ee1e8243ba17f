package com.bbpos.comm;

/**
 * One frame on the link: a command id, a status byte and an optional payload. The host sends
 * Packets (requests) and Responses (acknowledgements); the reader answers with frames of the
 * same shape.
 */
abstract class Command {
	private final byte commandId;
	private final byte status;
	private final byte[] data;

	Command(byte commandId, byte status, byte[] data) {
		this.commandId = commandId;
		this.status = status;
		this.data = (data == null) ? new byte[0] : data;
	}

	final byte getCommandId() {
		return commandId;
	}

	final byte getStatus() {
		return status;
	}

	final byte[] getData() {
		return data;
	}
}
