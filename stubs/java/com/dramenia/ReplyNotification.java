// Stand-in for the feedback SDK's reply-notification mode: how the user is told of a developer
// reply. Only the mode the app uses exists.
package com.dramenia;

public enum ReplyNotification
{
	AlertDialog
}
