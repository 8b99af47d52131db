/*
 * Holds one message's display flags and forwards building and positioning to its handler under the
 * message's id. Once open() is called, shouldShow() returns false from then on, since nothing
 * clears opened.
 */
package com.telrafen.game.engine;

import com.telrafen.ptypes.Listable;

public class Message implements Listable
{
	private boolean can_del;
	private boolean should_refresh;

	private boolean should_show;
	private boolean opened;

	public int msg_id;
	public MessageHandler hdlr;

	public Message(MessageHandler handler, int message_id, boolean can_delete, boolean refresh, boolean show)
	{
		hdlr = handler;
		msg_id = message_id;
		can_del = can_delete;
		should_refresh = refresh;
		should_show = show;
		opened = false;
	}

	public void build(ModeMessage mode)
	{
		hdlr.buildMessage(msg_id, mode);
	}

	public float getX()
	{
		return hdlr.getMessageX(msg_id);
	}

	public float getZ()
	{
		return hdlr.getMessageZ(msg_id);
	}

	public void open()
	{
		opened = true;
	}

	public boolean canDelete()
	{
		return can_del;
	}

	public boolean shouldRefresh()
	{
		return should_refresh;
	}

	public boolean shouldShow()
	{
		if (opened)
			return false;

		return should_show; 
	}
}
