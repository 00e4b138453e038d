// Stand-in for the payment API server (not available here): a loopback HTTP server over the product
// catalog in catalog.json beside this file. It answers the three paths of PaymentApi:
//   GET  /payment/product/v1/query/game/skus?skus=a,b   the catalog entries with those SKU codes
//   POST /trade/v1/client/createOrder                   records an order for a known SKU, else 400
//   POST /callback/v1/client/pay/notify                 isSuccess for a recorded order, marked paid
package paymentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentApiServer {
    /** paymentEnvCode of the orders: 1 is Alipay's sandbox, 0 online. */
    public static final int ENV_SANDBOX = 1;

    private static final Gson GSON = new Gson();

    private final Map<String, JsonObject> catalog = new LinkedHashMap<>();
    private final int paymentEnvCode;
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextTradeNo = new AtomicLong(1);
    private final HttpServer server;

    /** port 0 takes a free one. */
    public PaymentApiServer(int port, int paymentEnvCode) throws IOException {
        this.paymentEnvCode = paymentEnvCode;
        try (Reader reader = new InputStreamReader(
                PaymentApiServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            for (JsonElement sku : GSON.fromJson(reader, JsonArray.class)) {
                catalog.put(sku.getAsJsonObject().get("productSkuCode").getAsString(), sku.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/payment/product/v1/query/game/skus", this::querySkus);
        server.createContext("/trade/v1/client/createOrder", this::createOrder);
        server.createContext("/callback/v1/client/pay/notify", this::notifyPaid);
    }

    public PaymentApiServer(int port) throws IOException {
        this(port, ENV_SANDBOX);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public boolean isPaid(String tradeNo) {
        return paid.contains(tradeNo);
    }

    private void querySkus(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String skus = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("skus=")) {
                skus = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        JsonArray found = new JsonArray();
        for (String code : skus.split(",")) {
            if (catalog.containsKey(code)) {
                found.add(catalog.get(code));
            }
        }
        reply(exchange, 200, GSON.toJson(found));
    }

    private void createOrder(HttpExchange exchange) throws IOException {
        JsonObject params = readBody(exchange);
        String skuCode = text(params, "productSkuCode");
        JsonObject sku = catalog.get(skuCode);
        if (sku == null) {
            reply(exchange, 400, "unknown productSkuCode: " + skuCode);
            return;
        }
        String tradeNo = String.format("XD%012d", nextTradeNo.getAndIncrement());
        String totalAmount = sku.get("salePrice").getAsString();
        String bizContent = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + totalAmount
                + "\",\"subject\":\"" + sku.get("productSkuName").getAsString() + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        JsonObject order = new JsonObject();
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("outTradNo", text(params, "outTradeNo"));
        order.addProperty("totalAmount", totalAmount);
        order.addProperty("currency", sku.get("currency").getAsString());
        order.addProperty("paymentEnvCode", paymentEnvCode);
        order.addProperty("payUrl", "app_id=payment-stub&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(bizContent, "UTF-8"));
        orders.add(tradeNo);
        reply(exchange, 200, GSON.toJson(order));
    }

    private void notifyPaid(HttpExchange exchange) throws IOException {
        String tradeNo = String.valueOf(text(readBody(exchange), "tradeNo"));
        boolean recorded = orders.contains(tradeNo);
        if (recorded) {
            paid.add(tradeNo);
        }
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", recorded);
        reply(exchange, 200, GSON.toJson(result));
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = GSON.fromJson(reader, JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
