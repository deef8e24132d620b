/*
 * Empty public class that declares no fields, constructors or methods.
 */
package app.download.sdk.support.common.stub;

public class DownloadStub {
}
