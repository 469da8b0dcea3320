/*
 * Response type that adds no fields of its own to FgResponseJsonBase.
 */
package jp.co.gartalin.fgj.webapi.response;

public class FgDeleteFileResponse extends FgResponseJsonBase
{

}
