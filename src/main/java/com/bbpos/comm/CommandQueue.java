package com.bbpos.comm;

/**
 * Holds the packet of the flow in progress (one deep). reset() starts a new flow.
 */
final class CommandQueue {
	private final WisePadController owner;
	private Packet current;

	CommandQueue(WisePadController owner) {
		this.owner = owner;
	}

	/**
	 * -1 when no packet was queued since the last reset.
	 */
	int getCurrentCommandCode() {
		return (current == null) ? -1 : current.getCommandId();
	}

	void enqueue(Packet packet) {
		current = packet;
		if (!owner.sendCommand(packet)) {
			owner.notifyError(ErrorCode.DEVICE_BUSY);
		}
	}

	void reset() {
		current = null;
	}
}
