/*
 * Adds nothing to MultiTouch; every pointer read comes from its parent.
 */
package oms.GameEngine;

class LegacyMultiTouch extends MultiTouch {}
