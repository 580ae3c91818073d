/*
 * Builds a serializable Unity configuration through a fluent builder: callers get a Builder from
 * newBuilder, may set the symbols archive name, then call build, which hands the builder to the
 * private constructor.
 */
package io.embrace.android.gradle.swazzler.config.unity;

import java.io.Serializable;

public class UnityConfig implements Serializable {

    private UnityConfig(Builder builder) {
        // The archive name is read from the builder but not kept.
        String symbolsArchiveName = builder.symbolsArchiveName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String symbolsArchiveName;

        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder() {
        }

        public UnityConfig build() {
            return new UnityConfig(this);
        }

        /**
         * Returns this same builder so calls chain; a second call overwrites the earlier name, and
         * null is stored as given.
         */
        public Builder withSymbolsArchiveName(String symbolsArchiveName) {
            this.symbolsArchiveName = symbolsArchiveName;
            return this;
        }
    }
}
