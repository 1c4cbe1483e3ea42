"""Stand-in servers for the app, on one local port: the store server (store.py), the account
server (account.py, a plain stand-in for the sign-in service), and the files they name.

    python3 stubs/server.py [port]        (0 or nothing: a free port)

It prints "listening on http://127.0.0.1:PORT" and serves until stopped. Point the app at it with
-Dappstore.server=http://127.0.0.1:PORT. Test helpers: GET /stub/log lists the calls received,
GET /stub/stats the download statistics posted, POST /stub/fail?code=500&count=N makes the
next N API calls (with &path=P, those whose path starts with P) answer with that HTTP status,
POST /stub/slow?rate=N sends files at N bytes a second, and POST /stub/update?versionCode=N sets
the version the self-update info offers.
"""
import json
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl

from account import Accounts
from store import Store, API

accounts = Accounts()
store = Store(accounts)
log = []
failures = {"code": 0, "count": 0, "path": "/"}
throttle = {"rate": 0}
lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def do_PUT(self):
        self.serve("PUT")

    def do_DELETE(self):
        self.serve("DELETE")

    def serve(self, method):
        url = urlsplit(self.path)
        query = dict(parse_qsl(url.query))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else None
        ticket = self.headers.get("Ticket")
        origin = "http://" + self.headers.get("Host", "127.0.0.1")
        with lock:
            if url.path.startswith("/stub/"):
                return self.stub(url.path, query)
            log.append({"method": method, "path": url.path, "query": query, "body": body, "ticket": ticket,
                        "device": self.headers.get("Device-Id"), "agent": self.headers.get("User-Agent"),
                        "range": self.headers.get("Range")})
            if failures["count"] > 0 and (url.path.startswith(API) or url.path.startswith("/v2/")) \
                    and url.path.startswith(failures["path"]):
                failures["count"] -= 1
                return self.send(failures["code"], "application/json", b'{"error":"stand-in failure"}')
            if url.path.startswith("/v2/"):
                status, answer, headers = accounts.handle(method, url.path, body, ticket, origin)
                return self.send(status, "application/json", json.dumps(answer).encode(), headers)
            if url.path.startswith(API):
                status, answer = store.handle(method, url.path, query, body, ticket, origin)
                return self.send(status, "application/json", json.dumps(answer).encode())
            found = store.file(url.path, origin)
        if found is None:
            return self.send(404, "text/plain", b"not found")
        self.send_file(*found)

    def stub(self, path, query):
        if path == "/stub/log":
            return self.send(200, "application/json", json.dumps(log).encode())
        if path == "/stub/stats":
            return self.send(200, "application/json", json.dumps(store.stats).encode())
        if path == "/stub/update":
            store.update["versionCode"] = int(query.get("versionCode", "30"))
            return self.send(200, "application/json", b"{}")
        if path == "/stub/slow":
            throttle["rate"] = int(query.get("rate", "0"))
            return self.send(200, "application/json", b"{}")
        if path == "/stub/fail":
            failures["code"] = int(query.get("code", "500"))
            failures["count"] = int(query.get("count", "1"))
            failures["path"] = query.get("path", "/")
            return self.send(200, "application/json", b"{}")
        self.send(404, "text/plain", b"not found")

    def send_file(self, status, kind, data):
        """Serves data whole, or from the offset a Range header asks for (206)."""
        etag = '"%x"' % (hash(data) & 0xffffffff)
        start = 0
        ranged = self.headers.get("Range")
        if status == 200 and ranged and ranged.startswith("bytes="):
            start = int(ranged[6:].split("-")[0])
            status = 206
        headers = {"ETag": etag, "Accept-Ranges": "bytes"}
        if status == 206:
            headers["Content-Range"] = "bytes %d-%d/%d" % (start, len(data) - 1, len(data))
        self.send(status, kind, data[start:], headers, throttle["rate"])

    def send(self, status, kind, data, headers=None, rate=0):
        self.send_response(status)
        self.send_header("Content-Type", kind + ("; charset=utf-8" if kind.endswith("json") else ""))
        self.send_header("Content-Length", str(len(data)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        if rate <= 0:
            self.wfile.write(data)
            return
        # Throttled: a tenth of the rate every tenth of a second.
        step = max(1, rate // 10)
        for offset in range(0, len(data), step):
            self.wfile.write(data[offset:offset + step])
            self.wfile.flush()
            time.sleep(0.1)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
