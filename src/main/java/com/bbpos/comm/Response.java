package com.bbpos.comm;

/**
 * A status for a command id, without payload: the host sends it to acknowledge (0x00) or refuse
 * (0xF2) a request of the reader, and TlvParser builds one from each reply of the reader.
 */
final class Response extends Command {
	Response(byte commandId, byte status) {
		super(commandId, status, null);
	}
}
