/*
 * Signs in with the mail address in args[0], then makes two calls with the token it gets: a
 * zip-code lookup and the deletion of the layout named by args[1]. Between them it prints true or
 * false for whether the first result's prefecture equals the expected Japanese text, so the parent
 * process can read the outcome from standard output.
 */
package jp.co.gartalin.fgj.webapi;

import jp.co.gartalin.fgj.webapi.request.FgAuthRequestFactory;
import jp.co.gartalin.fgj.webapi.request.FgDeleteFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDictionaryRequest;
import jp.co.gartalin.fgj.webapi.response.FgAuthResponse;
import jp.co.gartalin.fgj.webapi.response.FgDictionaryResponse;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;

/**
 * Test helper run in a child JVM whose default charset is not UTF-8 (CloudRulesTest): signs in,
 * looks a zip code up (a Japanese JSON answer) and deletes a layout with a Japanese name (a
 * Japanese JSON request), as the cloud jobs do. Prints whether the answer read right.
 */
public final class CloudCharsetProbe {

    /**
     * The token is requested first because both later requests carry it; the deletion needs no
     * result beyond its FgOnlyResultResponse.
     */
    public static void main(String[] args) throws Exception {
        WebApiController controller = new WebApiController();
        String token = controller.getJsonResponse(FgAuthRequestFactory.createFgAuthRequest(args[0], "pass"), FgAuthResponse.class).getToken();
        FgDictionaryResponse found = controller.getJsonResponse(
                new FgDictionaryRequest(token, FgDictionaryRequest.Function.ZipToAddress, "2200012"), FgDictionaryResponse.class);
        // get(0) assumes the lookup returned at least one result; a failed read prints false.
        System.out.println("answer read: " + "神奈川県".equals(found.getResults().get(0).getAddress1()));
        FgFile layout = new FgFile(FgFile.FileType.Layout);
        layout.setIndex(1);
        layout.setFilename(args[1]);
        controller.getJsonResponse(new FgDeleteFileRequest(token, layout), FgOnlyResultResponse.class);
    }
}
