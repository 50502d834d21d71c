// Stand-in for the app's OAuth/OpenID identity server: a plain sign-in form at /connect/authorize
// (authorization code + PKCE), /connect/token (code and refresh grants), /connect/endsession,
// /connect/revocation; users and tokens live in the shared Backend.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubs.Http.obj;

public class IdentityServer implements HttpHandler {

    /** The authorize parameters the sign-in form carries over. */
    private static final String[] AUTHORIZE_PARAMS = {
        "response_type", "client_id", "redirect_uri", "scope", "prompt", "state", "code_challenge",
        "code_challenge_method", "nonce"
    };

    private final Backend backend;
    private final StubServers.Config config;
    /**
     * Unlike OpenID Connect, where an HS256 ID token is keyed with the client secret, this key is
     * drawn at random for each server instance and never shared, so a client cannot check the ID
     * token's signature.
     */
    private final byte[] signingKey = new byte[32];

    public IdentityServer(Backend backend, StubServers.Config config) {
        this.backend = backend;
        this.config = config;
        new SecureRandom().nextBytes(signingKey);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        synchronized (backend) {
            if (path.equals("/connect/authorize") && method.equals("GET")) {
                authorize(ex, Http.parseForm(ex.getRequestURI().getRawQuery()), false);
            } else if (path.equals("/connect/authorize") && method.equals("POST")) {
                authorize(ex, Http.parseForm(Http.readBody(ex)), true);
            } else if (path.equals("/connect/token") && method.equals("POST")) {
                token(ex, Http.parseForm(Http.readBody(ex)));
            } else if (path.equals("/connect/endsession")) {
                // The OpenID Connect end-session endpoint is reached by a browser redirect
                // carrying id_token_hint and a post-logout redirect; this stub instead takes any
                // method, reads a bearer token, and answers with only a 200 or 401 status.
                Http.sendEmpty(ex, backend.endSession(Http.bearer(ex)) ? 200 : 401);
            } else if (path.equals("/connect/revocation") && method.equals("POST")) {
                Map<String, String> form = Http.parseForm(Http.readBody(ex));
                if (!config.clientId.equals(form.get("client_id"))) {
                    tokenError(ex, "invalid_client");
                } else {
                    // The form's token_type_hint is ignored; the token is looked up as given, and
                    // 200 is sent whether or not it matched, as RFC 7009 has a revocation endpoint
                    // do.
                    backend.revoke(form.get("token"));
                    Http.sendEmpty(ex, 200);
                }
            } else {
                Http.sendEmpty(ex, 404);
            }
        }
    }

    // ---- Authorize ----

    private void authorize(HttpExchange ex, Map<String, String> p, boolean submitted) throws IOException {
        if (!config.clientId.equals(p.get("client_id")) || !config.redirectUri.equals(p.get("redirect_uri"))) {
            Http.send(ex, 400, "text/html; charset=utf-8", page("<p>Unknown client or redirect URI.</p>"));
            return;
        }
        String method = p.get("code_challenge_method");
        if (!"code".equals(p.get("response_type"))) {
            redirect(ex, p, "error=unsupported_response_type");
            return;
        }
        if (method != null && !method.equals("S256") && !method.equals("plain")) {
            redirect(ex, p, "error=invalid_request&error_description=" + Http.encode("code_challenge_method"));
            return;
        }
        if (!submitted) {
            form(ex, p, null);
            return;
        }
        Backend.User u = backend.checkCredentials(p.get("username"), p.get("password"));
        if (u == null) {
            form(ex, p, "The username or password is incorrect.");
            return;
        }
        String challenge = p.get("code_challenge");
        Backend.AuthCode code = backend.newAuthCode(u, p.get("client_id"), p.get("redirect_uri"), challenge,
                challenge == null ? null : (method == null ? "plain" : method), p.get("nonce"),
                p.get("scope") == null ? config.scope : p.get("scope"));
        redirect(ex, p, "code=" + Http.encode(code.code));
    }

    private static void redirect(HttpExchange ex, Map<String, String> p, String params) throws IOException {
        String uri = p.get("redirect_uri");
        String state = p.get("state");
        String location = uri + (uri.contains("?") ? "&" : "?") + params
                + (state == null ? "" : "&state=" + Http.encode(state));
        ex.getResponseHeaders().set("Location", location);
        Http.sendEmpty(ex, 302);
    }

    private void form(HttpExchange ex, Map<String, String> p, String error) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (error != null) {
            sb.append("<p id=\"error\" style=\"color:red\">").append(Http.html(error)).append("</p>");
        }
        sb.append("<form method=\"post\" action=\"/connect/authorize\">");
        for (String name : AUTHORIZE_PARAMS) {
            if (p.get(name) != null) {
                sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(Http.html(p.get(name))).append("\">");
            }
        }
        sb.append("<p><label>Username <input type=\"text\" name=\"username\" value=\"")
                .append(Http.html(p.get("username") == null ? "" : p.get("username"))).append("\"></label></p>")
                .append("<p><label>Password <input type=\"password\" name=\"password\"></label></p>")
                .append("<p><button type=\"submit\">Sign in</button> <a href=\"")
                .append(Http.html(p.get("redirect_uri"))).append("\">Cancel</a></p></form>");
        Http.send(ex, 200, "text/html; charset=utf-8", page(sb.toString()));
    }

    private String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body><h2>"
                + Http.html(backend.customer.name) + " sign in</h2>" + body + "</body></html>";
    }

    // ---- Token ----

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        if (!config.clientId.equals(f.get("client_id"))) {
            tokenError(ex, "invalid_client");
            return;
        }
        String grant = f.get("grant_type");
        if ("authorization_code".equals(grant)) {
            Backend.AuthCode code = backend.takeAuthCode(f.get("code"));
            if (code == null || !code.clientId.equals(f.get("client_id"))
                    || !code.redirectUri.equals(f.get("redirect_uri"))
                    || !pkceMatches(code, f.get("code_verifier"))) {
                tokenError(ex, "invalid_grant");
                return;
            }
            Backend.Token[] tokens = backend.issueTokens(code.userId, backend.newSecret(), code.scope);
            Http.sendJson(ex, 200, tokenResponse(tokens, code.nonce));
        } else if ("refresh_token".equals(grant)) {
            Backend.Token old = backend.validRefreshToken(f.get("refresh_token"));
            if (old == null) {
                tokenError(ex, "invalid_grant");
                return;
            }
            old.revoked = true;
            Backend.Token[] tokens = backend.issueTokens(old.userId, old.session, old.scope);
            Http.sendJson(ex, 200, tokenResponse(tokens, null));
        } else {
            tokenError(ex, "unsupported_grant_type");
        }
    }

    private static boolean pkceMatches(Backend.AuthCode code, String verifier) {
        if (code.challenge == null) {
            return true;
        }
        if (verifier == null) {
            return false;
        }
        if (code.challengeMethod.equals("plain")) {
            return code.challenge.equals(verifier);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return code.challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> tokenResponse(Backend.Token[] tokens, String nonce) {
        return obj("access_token", tokens[0].value, "token_type", "Bearer",
                "expires_in", Backend.ACCESS_TOKEN_SECONDS, "refresh_token", tokens[1].value,
                "id_token", idToken(backend.userById(tokens[0].userId), nonce), "scope", tokens[0].scope);
    }

    /** A JWT signed with HS256 and this server's random key. */
    private String idToken(Backend.User u, String nonce) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> payload = obj("iss", config.identityBase, "aud", config.clientId,
                "sub", String.valueOf(u.id), "iat", now, "exp", now + Backend.ACCESS_TOKEN_SECONDS,
                "auth_time", now, "preferred_username", u.username);
        if (nonce != null) {
            payload.put("nonce", nonce);
        }
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signingInput = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(Http.GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return signingInput + "." + b64.encodeToString(mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tokenError(HttpExchange ex, String error) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        Http.sendJson(ex, 400, obj("error", error));
    }
}
