/*
 * Stand-in for the feedback SDK's conversation state (com.dramenia): a conversation that is only
 * being sent, one whose sending failed, or one with replies from the server.
 */
package com.dramenia.model;

public enum ReplyState {
	PureSending, PureFail, Other
}
