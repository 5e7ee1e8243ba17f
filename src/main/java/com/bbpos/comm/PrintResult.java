package com.bbpos.comm;

/**
 * For the set of possible results when sending print commands.
 *
 */
public enum PrintResult {
	/**
	 * The command completed successfully.
	 */
	SUCCESS,
	/**
	 * Indicates the printer is out of paper.
	 */
	NO_PAPER, 
	/**
	 * Indicates a wrong command.
	 */
	WRONG_CMD
}
