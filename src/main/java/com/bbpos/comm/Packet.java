package com.bbpos.comm;

/**
 * A request to the reader. A null payload is sent as an empty one. Its status is always 0.
 */
final class Packet extends Command {
	Packet(byte commandId, byte[] payload) {
		super(commandId, (byte)0, payload);
	}
}
