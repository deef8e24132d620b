/*
 * Callback contract with one method that receives a single string value.
 */
package app.core.lib.common.service;

public interface LogCallback
{

    void log(String data);

}
