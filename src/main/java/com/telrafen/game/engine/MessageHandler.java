/*
 * Builds and positions messages identified by an integer id.
 */
package com.telrafen.game.engine;

public interface MessageHandler
{
	public void buildMessage(int msg_id, ModeMessage mode);

	public float getMessageX(int msg_id);

	public float getMessageZ(int msg_id);
}
