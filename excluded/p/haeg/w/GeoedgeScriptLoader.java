/*
 * Downloads a remote script with a plain GET and hands the outcome to the callback held by the
 * base loader. Only createRequest has logic: its listener passes the body on as a SUCCESS result,
 * or on failure files an error report and then passes a FAILURE result whose text carries the
 * response code and message.
 */
package p.haeg.w;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function1;

public class GeoedgeScriptLoader extends BaseScriptLoader<Object> {

    public GeoedgeScriptLoader(@Nullable AdUnitInfo adUnit,
                               @NonNull Class<Object> clazz,
                               @Nullable ScriptLoadCallback<Object> callback) {
        super(adUnit, clazz, callback);
    }

    @Override
    public boolean supportsCaching() {
        // Returns true unconditionally, so every instance reports caching as supported.
        return true;
    }

    @Nullable
    @Override
    public Class<Object> getObjectClass() {
        return null;
    }

    @Nullable
    @Override
    public Function1<String, Object> getParser() {
        return null;
    }

    @Override
    @NonNull
    public HttpRequest<Object> createRequest() {
        return new HttpRequest<>(
                HttpMethod.GET,
                "https://rumcdn.geoedge.be/sdk/v1/sdk.min.js",
                new HttpResponseListener<Object>() {
                    @Override
                    public void onSuccess(@NonNull String result, @NonNull String etag, Object parsedData) {
                        // The callback is nullable and is read again on each call, so with none
                        // set the result is dropped without error.
                        if (getLoadCallback() != null) {
                            getLoadCallback().onLoadResult(AdLoadStatus.SUCCESS, result, parsedData);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, int responseCode, String error) {
                        // The error report is filed even when no callback is set, and always
                        // before the callback hears of the failure.
                        reportError("Wrapper", "ge_sdk_w_exist", responseCode, error);

                        if (getLoadCallback() != null) {
                            // For responseCode 404 and error "Not Found" the callback receives
                            // "\nError Code: 404, message: Not Found" with null parsed data.
                            getLoadCallback().onLoadResult(AdLoadStatus.FAILURE, "\nError Code: " + responseCode + ", message: " + error, null);
                        }
                    }
                }
        );
    }
}
