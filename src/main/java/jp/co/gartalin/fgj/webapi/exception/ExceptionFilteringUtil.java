/*
 * Returns true only for unknown host, socket, socket timeout or SSL exceptions, subclasses
 * included; anything else, including null, gives false.
 */
package jp.co.gartalin.fgj.webapi.exception;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ExceptionFilteringUtil {

	public static boolean isNetworkProblem(Exception e){
		if( e instanceof UnknownHostException ) return true;
		if( e instanceof SocketException ) return true;
		if( e instanceof SocketTimeoutException ) return true;
		if( e instanceof SSLException ) return true;

		return false;
	}
}
