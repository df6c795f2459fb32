// Stand-in for the feedback SDK's (obfuscated) reply-notification mode: how the user is told of
// a developer reply. Only the mode the app uses exists.
package com.dramenia;

public enum a_2
{
	AlertDialog
}
