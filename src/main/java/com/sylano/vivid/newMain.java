/*
 * Declares an AVICommSvcBase subclass that adds no members of its own.
 */
package com.sylano.vivid;

public class newMain extends AVICommSvcBase {
	
	
}
