// Stand-in for the article-reading SDK (com.zenreren.articlesdk): its checked error.
package com.zenreren.articlesdk.exception;

public class WelteNoException extends Exception {
    public WelteNoException(String msg) {
        super(msg);
    }
}
