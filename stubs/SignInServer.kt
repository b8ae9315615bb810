/*
 * Stand-in for the sign-in server, for the tests and the README example; not the real service.
 * It signs in one player: /authorize hands out an authorization code (as the real service does
 * once the player agrees) and redirects to redirect_uri with it; /token exchanges a code once, for
 * the client it was issued to, for a token and the player's profile, answers a token that it issued
 * with a fresh one, and answers invalid_grant to anything else.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class SignInServer(private val playerName: String) : AutoCloseable {

  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  private val openId = UUID.randomUUID().toString()
  private val unionId = UUID.randomUUID().toString()

  /** Code to the client id and scope it was issued for. */
  private val codes = ConcurrentHashMap<String, Pair<String, String>>()

  /** Key id to MAC key and scope of each token issued. */
  private val tokens = ConcurrentHashMap<String, Pair<String, String>>()

  /** How many requests the server has answered. */
  val requests = AtomicInteger()

  val url = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/authorize") { exchange ->
      val query = parse(exchange.requestURI.rawQuery)
      val code = UUID.randomUUID().toString()
      codes[code] = query.getValue("client_id") to query.getValue("scope")
      exchange.responseHeaders.add("Location", query.getValue("redirect_uri") + "?code=" + code)
      answer(exchange, 302, null)
    }
    server.createContext("/token") { exchange ->
      val form = parse(exchange.requestBody.readBytes().decodeToString())
      val scope = when (form["grant_type"]) {
        "authorization_code" -> codes.remove(form["code"])?.takeIf { it.first == form["client_id"] }?.second
        "token" -> tokens[form["kid"]]?.takeIf { it.first == form["mac_key"] }?.second
        else -> null
      }
      if (scope == null) {
        answer(exchange, 400, JSONObject(mapOf("error" to "invalid_grant", "error_description" to "Unknown code or token")))
      } else {
        val kid = UUID.randomUUID().toString()
        val macKey = UUID.randomUUID().toString()
        tokens[kid] = macKey to scope
        val body = mapOf(
          "kid" to kid, "mac_key" to macKey, "token_type" to "mac", "scope" to scope,
          "openid" to openId, "unionid" to unionId, "name" to playerName, "avatar" to "$url/avatar/$openId.png"
        )
        answer(exchange, 200, JSONObject(body))
      }
    }
    server.start()
  }

  private fun answer(exchange: HttpExchange, status: Int, body: JSONObject?) {
    requests.incrementAndGet()
    val bytes = body?.toString()?.toByteArray()
    exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
    bytes?.let { exchange.responseBody.write(it) }
    exchange.close()
  }

  private fun parse(text: String?) = text.orEmpty().split("&").filter { "=" in it }
    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

  override fun close() = server.stop(0)
}
