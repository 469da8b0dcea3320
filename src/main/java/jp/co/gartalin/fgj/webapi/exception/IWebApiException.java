package jp.co.gartalin.fgj.webapi.exception;

/**
 * WebApi Exception suffix.
 */
public interface IWebApiException {

    /**
     * Returns text for display to the user. Both implementers look it up in
     * DisplayStringProperties.
     */
    String getErrorMessage();
}
