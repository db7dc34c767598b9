/*
 * Stand-in for the Amazon Translate client (com.amazonaws.services.translate), an outside service
 * the app must not reach from here: only the members the app calls. The real
 * aws-android-sdk-translate artifact is then not needed.
 */
package com.amazonaws.services.translate;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.translate.model.TranslateTextRequest;
import com.amazonaws.services.translate.model.TranslateTextResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Answers each request on its own background thread, as the real client does, without any
 * network: there is no translation service behind it, so the "translation" is the text marked
 * with the language asked for, e.g. "[en] hola". As the real client signs each request, it reads
 * the credentials first: without an access key, or with an empty text or target language, the
 * request is refused through AsyncHandler.onError.
 */
public class AmazonTranslateAsyncClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "translate-stand-in");
        t.setDaemon(true);
        return t;
    });

    private final AWSCredentials credentials;

    public AmazonTranslateAsyncClient(AWSCredentials awsCredentials) {
        credentials = awsCredentials;
    }

    public Future<TranslateTextResult> translateTextAsync(final TranslateTextRequest request,
            final AsyncHandler<TranslateTextRequest, TranslateTextResult> asyncHandler) {
        return EXECUTOR.submit(() -> {
            String text = request.getText();
            String target = request.getTargetLanguageCode();
            String key;
            try {
                key = credentials.getAWSAccessKeyId();
            } catch (RuntimeException e) {
                key = null;
            }
            if (key == null || key.isEmpty() || text == null || text.isEmpty() || target == null || target.isEmpty()) {
                IllegalArgumentException e = new IllegalArgumentException("credentials, text and target language are required");
                if (asyncHandler != null) {
                    asyncHandler.onError(e);
                }
                throw e;
            }
            TranslateTextResult result = new TranslateTextResult()
                    .withTranslatedText("[" + target + "] " + text)
                    .withSourceLanguageCode(request.getSourceLanguageCode())
                    .withTargetLanguageCode(target);
            if (asyncHandler != null) {
                asyncHandler.onSuccess(request, result);
            }
            return result;
        });
    }
}
