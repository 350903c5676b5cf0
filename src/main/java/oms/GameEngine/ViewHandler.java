/*
 * A Handler bound to a GameView whose handleMessage ignores every message.
 */
package oms.GameEngine;

import android.os.Handler;
import android.os.Message;

class ViewHandler extends Handler 
{
	final GameView view;

	ViewHandler(GameView view)
	{
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) 
	{
	}
}
