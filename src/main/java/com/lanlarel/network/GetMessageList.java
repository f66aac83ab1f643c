/*
 * Declares an empty class with no members or behaviour.
 */
package com.lanlarel.network;

public class GetMessageList
{
}
