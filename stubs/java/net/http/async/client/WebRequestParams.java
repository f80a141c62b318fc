// Stand-in for the request parameters of the async HTTP library net.http.async.client, which no
// reachable registry serves. The project sends none.
package net.http.async.client;

public class WebRequestParams {
}
