"""Stand-in for the store server, /api/v1_4/...: every call the app makes, answered from catalog.json.

Answers are computed from the request: searches match the keyword, pages are cut by size and
page (or the contextData the previous page gave), ranks are sorted, updates are the catalogue
apps whose version_code is above the posted one, and comments, likes, collect and hide states
are kept per user and show up in later answers. Unknown apps get the store's error envelope.
Nothing is paid. It also serves the app's images, APK files and the self-update info.
"""
import hashlib
import json
import os
from urllib.parse import parse_qs

import media

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/api/v1_4"


def ok(body, **head):
    head["code"] = 0
    return 200, {"head": head, "body": body}


def error(code, message):
    return 200, {"head": {"code": code, "message": message}}


class Store:
    def __init__(self, accounts):
        with open(os.path.join(HERE, "catalog.json")) as f:
            catalog = json.load(f)
        self.accounts = accounts
        self.categories = catalog["categories"]
        self.apps = {a["package"]: a for a in catalog["apps"]}
        self.topics = catalog["topics"]
        self.comments = catalog["comments"]
        self.update = catalog["update"]
        self.bought = {uid: list(catalog["bought"]) for uid in [accounts.user["uid"]]}
        self.hidden = {}
        self.collected = {}
        self.likes = {}
        self.stats = []

    # ---- app records as the parsers read them
    def basic(self, app, origin):
        category = next(c for c in self.categories if c["id"] == app["category_id"])
        return {"id": app["id"], "logo": origin + "/img/icon-" + app["package"] + ".png", "name": app["name"],
                "size": "%.1fMB" % (app["filesize"] / 1048576.0), "filesize": app["filesize"],
                "package": app["package"], "category": category["name"], "version_code": app["version_code"],
                "download_url": "%s/download/%s.apk?v=%d" % (origin, app["package"], app["version_code"]),
                "scores": app["scores"], "source": app["source"], "ifdownload": 1, "ifgms": 0, "status": 1,
                "recmd_brief": app["brief"]}

    def detail(self, app, origin):
        info = self.basic(app, origin)
        info.update({"version": app["version"], "brief": app["brief"],
                     "comments": str(len(self.comments_of(app["package"]))), "download": str(app["downloads"]),
                     "share_download_url": origin + "/share?package=" + app["package"], "developer": app["developer"],
                     "new_features": app["new_features"], "scalable": "1", "last_update_time": app["last_update_time"],
                     "printscreen": ["%s/img/shot-%s-%d.png" % (origin, app["package"], i) for i in range(1, 4)],
                     "permission": app["permission"]})
        if "alias" in app:
            info["cname"] = app["alias"]
        if app["source"] != "local":
            info["from"] = {"mark": "other", "name": "Partner Store", "logo": origin + "/img/partner.png",
                            "url": origin + "/partner"}
        return info

    def find(self, key):
        return self.apps.get(key) or next((a for a in self.apps.values() if a["id"] == key), None)

    def comments_of(self, package):
        return [c for c in self.comments if c["package"] == package]

    # ---- paging
    @staticmethod
    def page(items, query):
        size = int(query.get("size", "10"))
        page = int(query.get("page", "1"))
        start = (page - 1) * size
        return items[start:start + size], start + size < len(items)

    def app_page(self, apps, query, origin):
        part, more = self.page(apps, query)
        return ok({"apps": [self.basic(a, origin) for a in part]}, has_more=more)

    # ---- dispatch
    def handle(self, method, path, query, body, ticket, origin):
        uid = self.accounts.user["uid"] if ticket in self.accounts.tickets else None
        p = path[len(API):]
        parts = p.strip("/").split("/")
        apps = list(self.apps.values())
        local = [a for a in apps if a["source"] == "local"]
        if p == "/recommend/apps":
            topics = [{"id": t["id"], "name": t["name"], "type": t["type"], "package": t["package"],
                       "icon": origin + "/img/topic-" + t["id"] + ".png"} for t in self.topics if not t.get("history")]
            return ok({"topics": topics[:4],
                       "apps": [self.basic(a, origin) for a in sorted(local, key=lambda a: -a["downloads"])]})
        if p == "/topic/history":
            return ok({"topics": [{"id": t["id"], "name": t["name"], "type": t["type"], "package": t["package"],
                                   "icon": origin + "/img/topic-" + t["id"] + ".png"}
                                  for t in self.topics if t.get("history")]})
        if parts[:2] == ["topic", "apps"]:
            topic = next((t for t in self.topics if t["id"] == parts[2]), None)
            if topic is None:
                return error(1004001, "No such topic")
            status, answer = self.app_page([self.apps[k] for k in topic["apps"]], query, origin)
            answer["body"]["topic"] = {"id": topic["id"], "type": topic["type"], "name": topic["name"],
                                       "package": topic["package"],
                                       "head_banner": origin + "/img/banner-" + topic["id"] + ".png",
                                       "history_banner": origin + "/img/history-" + topic["id"] + ".png"}
            return status, answer
        if p == "/rank/apps":
            key = {"week": "week_downloads", "latest": "last_update_time"}.get(query.get("type", ""), "downloads")
            return self.app_page(sorted(local, key=lambda a: a[key], reverse=True), query, origin)
        if p == "/categorys":
            return ok({"categorys": self.categories})
        if parts[:2] == ["category", "apps"]:
            ids = [c["id"] for c in self.categories if parts[2] in (c["id"], c["parent_id"])]
            if not ids:
                return error(1002001, "No such category")
            key = "downloads" if query.get("type") == "rank" else "last_update_time"
            chosen = sorted([a for a in local if a["category_id"] in ids], key=lambda a: a[key], reverse=True)
            return self.app_page(chosen, query, origin)
        if p == "/search/keyword/":
            word = query.get("kwd", "").lower()
            found = [a for a in local if word and (word in a["name"].lower() or word in a["package"])]
            words = sorted({k for a in apps for k in a["keywords"] if word and k.startswith(word)})
            return ok({"apps": [self.basic(a, origin) for a in found], "keywords": words})
        if p == "/partner/search/apps":
            return self.partner_search(query, apps, origin)
        if p in ("/my/bought/apps", "/my/collect/apps", "/my/app", "/my/collect") and uid is None:
            return error(1000004, "Please log in")
        if p == "/my/bought/apps":
            hidden = self.hidden.setdefault(uid, set())
            return ok({"apps": [dict(self.basic(self.apps[k], origin), status=0 if k in hidden else 1)
                                for k in self.bought[uid]]})
        if p == "/my/collect/apps":
            return ok({"apps": [self.basic(self.apps[k], origin) for k in sorted(self.collected.get(uid, set()))]})
        if p in ("/my/app", "/my/collect"):
            target = (self.hidden if p == "/my/app" else self.collected).setdefault(uid, set())
            flag = 0 if p == "/my/app" else 1
            for item in json.loads(body or "[]"):
                if int(item["status"]) == flag:
                    target.add(item["package"])
                else:
                    target.discard(item["package"])
            return ok({})
        if p == "/my/update/apps":
            posted = json.loads(body) if body else []
            newer = [self.apps[i["package"]] for i in posted if i["package"] in self.apps
                     and self.apps[i["package"]]["version_code"] > int(i["version_code"])]
            return ok({"apps": [self.basic(a, origin) for a in newer]})
        if parts[0] in ("app", "partner", "pkg") and parts[-2] in ("info", "perm", "score", "comments", "comment") \
                and len(parts) >= 3:
            return self.app_call(parts, query, uid, origin)
        if p == "/app/comment":
            return self.post_comment(parse_qs(body or ""), uid)
        if p in ("/app/like", "/like/cancel"):
            return self.like(json.loads(body or "{}"), uid, p == "/app/like")
        if p == "/dev/apps":
            request = json.loads(body or "{}")
            mine = sorted([a for a in apps if a["developer"] == request.get("developer")], key=lambda a: a["name"])
            return self.app_page(mine, request, origin)
        if p == "/stat/download/apps":
            self.stats.append({k: v[0] for k, v in parse_qs(body or "").items()})
            return ok({})
        return 404, {"head": {"code": 1003, "message": "No such call"}}

    def partner_search(self, query, apps, origin):
        word = query.get("kwd", "").lower()
        found = [a for a in apps if word and (word in a["name"].lower() or word in a["keywords"]
                                              or word in a["developer"].lower())]
        found.sort(key=lambda a: (a["source"] != "local", -a["downloads"]))
        size = int(query.get("size", "10"))
        start = (int(query.get("page", "1")) - 1) * size
        if query.get("contextData"):
            start = json.loads(query["contextData"])[0]["next"]
        part = found[start:start + size]
        more = start + size < len(found)
        first_partner = next((i for i, a in enumerate(found) if a["source"] != "local"), None)
        head = {"has_more": more, "first_yyb": first_partner is not None and start <= first_partner < start + size}
        if more:
            head["contextData"] = [{"kwd": word, "next": start + size}]
        return ok({"apps": [self.basic(a, origin) for a in part]}, **head)

    def app_call(self, parts, query, uid, origin):
        kind, key = parts[-2], parts[-1]
        app = self.find(key)
        if app is None:
            return error(1006001, "No such app")
        if kind == "info":
            return ok({"app": self.detail(app, origin)})
        if kind == "perm":
            return ok({"permission": app["permission"]})
        if kind == "comment":
            mine = [c for c in self.comments_of(app["package"]) if c["uid"] == uid]
            return ok({"comment": {"content": mine[-1]["content"], "score": mine[-1]["score"]} if mine else {}})
        comments = sorted(self.comments_of(app["package"]), key=lambda c: c["create_time"], reverse=True)
        part, more = self.page(comments, query)
        liked = self.likes.get(uid, set())
        scores = [c["score"] for c in comments]
        return ok({"scores": "%.1f" % (sum(scores) / len(scores)) if scores else app["scores"],
                   "score": [{"score": str(s), "count": str(scores.count(s))} for s in range(1, 6)],
                   "count": len(comments),
                   "comments": [dict(c, app_id=int(app["id"]), iflike=1 if c["id"] in liked else 0) for c in part]},
                  has_more=more)

    def post_comment(self, form, uid):
        if uid is None:
            return error(1000004, "Please log in")
        if not self.accounts.user["nickname"]:
            return error(1008004, "Set a nickname first")
        content = form.get("content", [""])[0]
        if len(content) > 200:
            return error(1008001, "The comment is too long")
        package = form.get("package", [""])[0]
        if package not in self.apps:
            return error(1006002, "No app with this package name")
        self.comments.append({"id": max(c["id"] for c in self.comments) + 1, "package": package, "uid": uid,
                              "nickname": self.accounts.user["nickname"], "score": int(form.get("score", ["5"])[0]),
                              "content": content, "create_time": "2026-12-15", "like": 0,
                              "version": form.get("version", [""])[0]})
        return ok({})

    def like(self, request, uid, on):
        if uid is None:
            return error(1000004, "Please log in")
        comment = next((c for c in self.comments if c["id"] == int(request.get("comment_id", -1))), None)
        if comment is None:
            return error(1000003, "No such comment")
        liked = self.likes.setdefault(uid, set())
        if on == (comment["id"] in liked):
            return error(1008005 if on else 1008007, "Already done")
        (liked.add if on else liked.discard)(comment["id"])
        comment["like"] += 1 if on else -1
        return ok({"app_id": request.get("app_id"), "comment_id": comment["id"]})

    # ---- files
    def file(self, path, origin):
        """(status, content type, bytes) for an image, APK or the self-update info, or None."""
        if path.startswith("/img/") and path.endswith(".png"):
            return 200, "image/png", media.png(path)
        if path.startswith("/download/") and path.endswith(".apk"):
            app = self.apps.get(path[len("/download/"):-len(".apk")])
            if app is None:
                return 404, "text/plain", b"no such file"
            return 200, "application/vnd.android.package-archive", \
                media.apk(app["package"], app["version_code"], app["filesize"])
        if path == "/update/appstore.apk":
            return 200, "application/vnd.android.package-archive", self.update_apk()
        if path == "/appstore/update_info":
            data = self.update_apk()
            info = dict(self.update, downloadUrl=origin + "/update/appstore.apk",
                        checksum=hashlib.md5(data).hexdigest(), force=False)
            return 200, "application/json", json.dumps(info).encode()
        return None

    def update_apk(self):
        return media.apk("com.draberen.appstore", self.update["versionCode"], 50000)
