/*
 * Receiver side: lists its accepted notificators and handles each notification, returning a
 * boolean.
 */
package com.caldatec.util.relation.notifying;

public interface Notifiable<T>
{

	Notificators notificators();

	boolean onNotify(Notificator<T> notificator, T parameter);

}
