// Stand-in for the client gateway (test-gateway.example: GET /sdk/v2/get_gateway?tk=...), which the
// plugin's network demo screen asks: it answers the address the request came from,
// {"errCode":0,"result":{"ip":...}}, and refuses a request without a tk (errCode 1).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class ClientGateway {

    static void handle(HttpExchange exchange) throws IOException {
        String tk = StandInServer.parseQuery(exchange.getRequestURI().getRawQuery()).get("tk");
        if (tk == null || tk.isEmpty()) {
            StandInServer.reply(exchange, 200, "{\"errCode\":1,\"result\":null}");
            return;
        }
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        StandInServer.reply(exchange, 200, "{\"errCode\":0,\"result\":{\"ip\":\"" + ip + "\"}}");
    }
}
