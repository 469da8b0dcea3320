package jp.co.gartalin.fgj.webapi.response;

/**
 * もしあるとしたら、あとは result のみのレスポンスJSON用
 */
public class FgOnlyResultResponse extends FgResponseJsonBase
{

}
