/*
 * Stand-in for the Amazon Translate client (com.amazonaws.services.translate), an outside service
 * the app must not reach from here: only the members the app calls. The real
 * aws-android-sdk-translate artifact is then not needed.
 */
package com.amazonaws.services.translate.model;

import com.amazonaws.AmazonWebServiceRequest;

/** Text to translate, its language ("auto" to detect it) and the language wanted. */
public class TranslateTextRequest extends AmazonWebServiceRequest {
    private String text;
    private String sourceLanguageCode;
    private String targetLanguageCode;

    public String getText() {
        return text;
    }

    public String getSourceLanguageCode() {
        return sourceLanguageCode;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    public TranslateTextRequest withText(String text) {
        this.text = text;
        return this;
    }

    public TranslateTextRequest withSourceLanguageCode(String sourceLanguageCode) {
        this.sourceLanguageCode = sourceLanguageCode;
        return this;
    }

    public TranslateTextRequest withTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
        return this;
    }
}
