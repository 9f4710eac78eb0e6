"""Stand-in for the app's back-end server, for local runs and tests.

Answers the HTTP paths the app asks for, computing each answer from the
JSON files of a data folder (read again on every request) and the query:

    /api/city/                         cities.json
    /api/prayers/?hijri_month=9        prayers.json, filtered, by hijri_day
    /api/quran/                        quran.json
    /api/episodes/latest/              episodes.json, newest year with episodes
    /api/episodes/?year=2025           episodes.json, that year
    /media/NAME                        DATA_DIR/media/NAME

Every list path takes limit=N (0 or absent: all). Relative media paths in
the data ("/media/...") are answered as absolute URLs on this server.

Usage: python3 stubs/server.py [DATA_DIR] [--port PORT]
"""

import argparse
import json
import mimetypes
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DEFAULT_DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
DEFAULT_PORT = 8765


class Handler(BaseHTTPRequestHandler):
    data_dir = DEFAULT_DATA
    port = DEFAULT_PORT

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        routes = {
            "/api/city/": self.cities,
            "/api/prayers/": self.prayers,
            "/api/quran/": self.quran,
            "/api/episodes/latest/": self.episodes,
            "/api/episodes/": self.episodes,
        }
        if url.path in routes:
            answer = routes[url.path](url.path, query)
            limit = int(query.get("limit") or 0)
            if limit > 0:
                answer["objects"] = answer["objects"][:limit]
            self.send(200, "application/json; charset=utf-8",
                      json.dumps(answer, ensure_ascii=False).encode("utf-8"))
        elif url.path.startswith("/media/"):
            self.media(url.path[len("/media/"):])
        else:
            self.not_found()

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def not_found(self):
        self.send(404, "application/json; charset=utf-8", b'{"error": "not found"}')

    def load(self, name):
        with open(os.path.join(self.data_dir, name), encoding="utf-8") as f:
            return json.load(f)

    def absolute(self, path):
        host = self.headers.get("Host") or "localhost:%d" % self.port
        return "http://%s%s" % (host, path) if path.startswith("/") else path

    def cities(self, path, query):
        return {"objects": self.load("cities.json")}

    def prayers(self, path, query):
        days = self.load("prayers.json")
        if query.get("hijri_month"):
            days = [d for d in days if d["hijri_month"] == int(query["hijri_month"])]
        return {"objects": sorted(days, key=lambda d: d["hijri_day"])}

    def quran(self, path, query):
        recitations = self.load("quran.json")
        for r in recitations:
            r["path"] = self.absolute(r["path"])
        return {"objects": recitations}

    def episodes(self, path, query):
        data = self.load("episodes.json")
        if path == "/api/episodes/latest/":
            year = max((e["year"] for e in data["episodes"]), default=None)
        else:
            year = query.get("year")
        chosen = [e for e in data["episodes"] if year is None or e["year"] == year]
        chosen.sort(key=lambda e: (e["year"], e["number"]), reverse=True)
        for e in chosen:
            e["thumbnail"] = self.absolute(e["thumbnail"])
        meta = {"ad_image": self.absolute(data["ad_image"]), "ad_link": data["ad_link"], "year": data["years"]}
        return {"meta": meta, "objects": chosen}

    def media(self, name):
        file = os.path.join(self.data_dir, "media", name)
        if name != os.path.basename(name) or not os.path.isfile(file):
            return self.not_found()
        with open(file, "rb") as f:
            body = f.read()
        self.send(200, mimetypes.guess_type(file)[0] or "application/octet-stream", body)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's back-end server.")
    parser.add_argument("data_dir", nargs="?", default=DEFAULT_DATA)
    parser.add_argument("--port", type=int, default=DEFAULT_PORT)
    args = parser.parse_args()
    Handler.data_dir = os.path.abspath(args.data_dir)
    Handler.port = args.port
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Serving %s on http://127.0.0.1:%d/" % (Handler.data_dir, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
