package com.amazon.ads.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an HttpRequest: status code and body.
 */
final class HttpResponse {
    final int statusCode;
    private final Body body;

    HttpResponse(final int statusCode, final String body) {
        this.statusCode = statusCode;
        this.body = new Body(body);
    }

    Body getBody() {
        return body;
    }

    static final class Body {
        private final String text;

        Body(final String text) {
            this.text = text;
        }

        /**
         * The body as a JSON object, or null when it is empty or not a JSON object.
         */
        JSONObject toJson() {
            try {
                return StringUtils.isNullOrEmpty(text) ? null : new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
