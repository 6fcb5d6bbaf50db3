package com.alvitra.sef.enums;

/**
 * Stand-in for the fabric client library's event scopes.
 */
public enum EventScope {
	INHERITED
}
