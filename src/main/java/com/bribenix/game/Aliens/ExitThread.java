/*
 * Runs the state machine on its own thread until it returns, then finishes the activity and ends
 * the process.
 */
package com.bribenix.game.Aliens;

import oms.GameEngine.GameScene;

class ExitThread extends Thread {
	final GameManager owner;
	StateMachine stateMachine;

	public ExitThread(GameManager owner, GameScene engine,
			StateMachine stateMachine) {
		this.owner = owner;
		this.stateMachine = stateMachine;
	}

	public void run() {
		stateMachine.runStates();
		GameManager.engine.getActivity().finish();
		System.exit(0);
	}
}
