"""Stand-in for a Friendica server's Twitter-style API and for the public
server directory, used for runs of the app. It serves only this contract:
/api/... (HTTP Basic auth), /servers (directory), the HTML pages from
data.json and, for each image under /media that data.json names, a plain PNG
of one colour made here. State lives in memory; deletes and seen flags last
until restart.

Usage: python3 stubs/friendica/server.py PORT   (listens on 127.0.0.1:PORT)
"""
import base64, html, json, os, re, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
BASE = "http://127.0.0.1:%d" % PORT
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.loads(f.read().replace("{base}", BASE))
USERS = {u["id"]: u for u in DATA["users"]}
STATUSES = {s["id"]: s for s in DATA["statuses"]}
NOTES = {int(k): v for k, v in DATA["notifications"].items()}
PAGES = {p["path"]: p for p in DATA["pages"]}
LOCK = threading.Lock()


MEDIA = {p for p in re.findall(r'"%s(/media/[^"]+)"' % re.escape(BASE), json.dumps(DATA)) if not p.endswith(".mp4")}


def png(path, size=48):
    rgb = struct.pack(">I", zlib.crc32(path.encode("utf-8")))[1:]
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    rows = (b"\0" + rgb * size) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def owner(u):
    return {k: u[k] for k in ("id", "screen_name", "name", "profile_image_url_large", "url", "description")}


def status_json(s, me):
    c = s["coordinates"]
    return {
        "id": s["id"], "text": s["text"], "created_at": s["created_at"],
        "user": owner(USERS[s["author"]]),
        "geo": {"coordinates": c} if c else None,
        "in_reply_to_status_id": s["in_reply_to_status_id"] or 0,
        "attachments": s["attachments"],
        "friendica_activities": {"like": [owner(USERS[i]) for i in s["likers"]]},
        "favorited": me in s["favoriters"],
        "friendica_private": s["private"],
        "friendica_comments": sum(1 for t in STATUSES.values() if t["in_reply_to_status_id"] == s["id"]),
    }


def num(q, key):
    try:
        v = int(q.get(key, [""])[0])
    except ValueError:
        return None
    return v or None


def page(items, q):
    lo, hi, count = num(q, "since_id"), num(q, "max_id"), num(q, "count") or 20
    items = [s for s in items if (lo is None or s["id"] > lo) and (hi is None or s["id"] <= hi)]
    return sorted(items, key=lambda s: -s["id"])[:max(count, 0)]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, (str, bytes)):
            body = json.dumps(body, ensure_ascii=False)
        raw = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        if code == 401:
            self.send_header("WWW-Authenticate", 'Basic realm="friendica"')
        self.end_headers()
        self.wfile.write(raw)

    def user(self):
        h = self.headers.get("Authorization", "")
        if not h.startswith("Basic "):
            return None
        try:
            name, _, pw = base64.b64decode(h[6:]).decode("utf-8").partition(":")
        except Exception:
            return None
        return next((u for u in USERS.values() if u["screen_name"] == name and u["password"] == pw), None)

    def do_GET(self):
        self.handle_any(False)

    def do_POST(self):
        self.handle_any(True)

    def handle_any(self, post):
        url = urlsplit(self.path)
        path, q = url.path.rstrip("/") or "/", parse_qs(url.query)
        n = int(self.headers.get("Content-Length") or 0)
        if n:
            body = self.rfile.read(n).decode("utf-8", "replace")
            if post:
                for k, v in parse_qs(body).items():
                    q.setdefault(k, v)
        with LOCK:
            code, body = self.route(post, path, q)
        if isinstance(body, tuple):
            self.send(code, body[0], body[1])
        else:
            self.send(code, body)

    def route(self, post, path, q):
        if not path.startswith("/api/"):
            if not post and path == "/servers":
                return 200, DATA["servers"]
            if not post and path in MEDIA:
                return 200, (png(path), "image/png")
            p = PAGES.get(path)
            if p and not post:
                t, d = html.escape(p["title"]), html.escape(p["description"], quote=True)
                doc = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title>'
                       '<meta name="description" content="%s"></head><body><h1>%s</h1><p>%s</p></body></html>'
                       % (t, d, t, d))
                return 200, (doc, "text/html; charset=utf-8")
            return 404, {"error": "not found"}
        u = self.user()
        if u is None:
            return 401, {"error": "authorization required"}
        me, api = u["id"], path[5:]
        js = lambda items: [status_json(s, me) for s in page(items, q)]
        alls = list(STATUSES.values())
        if not post:
            if api == "friendica/profile/show":
                return 200, {"multi_profiles": False, "friendica_owner": owner(u)}
            if api == "statuses/home_timeline":
                return 200, js(alls)
            if api == "statuses/user_timeline":
                uid = num(q, "user_id") or me
                return 200, js([s for s in alls if s["author"] == uid])
            if api == "favorites":
                return 200, js([s for s in alls if me in s["favoriters"]])
            if api == "statuses/media":
                return 200, js([s for s in alls if s["attachments"]])
            if api == "statuses/likes":
                return 200, js([s for s in alls if me in s["likers"]])
            if api == "conversation/show":
                sid = num(q, "id")
                if sid not in STATUSES:
                    return 404, {"error": "status not found"}
                ids, grew = {sid}, True
                while grew:
                    new = {s["id"] for s in alls if s["in_reply_to_status_id"] in ids} - ids
                    ids |= new
                    grew = bool(new)
                return 200, js([STATUSES[i] for i in ids])
            if api == "users/show":
                name = q.get("screen_name", [""])[0]
                f = next((x for x in USERS.values() if x["screen_name"] == name), None)
                return (200, owner(f)) if f else (404, {"error": "user not found"})
            if api == "friendica/notifications":
                return 200, NOTES.get(me, [])
        else:
            if api == "statuses/destroy":
                s = STATUSES.get(num(q, "id"))
                if s is None:
                    return 404, {"error": "status not found"}
                if s["author"] != me:
                    return 403, {"error": "not your status"}
                out = status_json(s, me)
                del STATUSES[s["id"]]
                return 200, out
            if api == "friendica/notification/seen":
                nid = num(q, "id")
                n = next((x for x in NOTES.get(me, []) if x["id"] == nid), None)
                if n is None:
                    return 404, {"error": "notification not found"}
                n["seen"] = 1
                return 200, {"result": "success"}
        return 404, {"error": "not found"}

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.command, self.path))


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
