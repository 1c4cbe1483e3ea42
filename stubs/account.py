"""Stand-in for the account (sign-in) service, /v2/...: one user, held in account.json.

Login hands out a ticket in the Set-Ticket header; three wrong passwords in a row make the next
logins ask for a captcha (errno 1501, data.captcha) until one comes with the right code.
"""
import json
import os
import uuid

HERE = os.path.dirname(os.path.abspath(__file__))
CAPTCHA = "4321"


class Accounts:
    def __init__(self):
        with open(os.path.join(HERE, "account.json")) as f:
            self.user = json.load(f)
        self.tickets = set()
        self.failures = 0

    def handle(self, method, path, body, ticket, origin):
        """Returns (status, json object, extra headers)."""
        if method == "POST" and path == "/v2/tickets/":
            return self.login(json.loads(body or "{}"), origin)
        if method == "DELETE" and path.startswith("/v2/tickets/"):
            self.tickets.discard(path[len("/v2/tickets/"):])
            return 200, {"errno": 0}, {}
        if ticket not in self.tickets:
            return 200, {"errno": 1602, "errmsg": "ticket is invalid"}, {}
        if method == "GET" and path == "/v2/w/":
            return 200, {"errno": 0, "data": self.profile(origin)}, {}
        if method == "POST" and path == "/v2/w/password/":
            ok = json.loads(body or "{}").get("password") == self.user["password"]
            return 200, {"errno": 0} if ok else {"errno": 1107, "errmsg": "wrong password"}, {}
        if method == "PUT" and path == "/v2/w/nickname/":
            nickname = json.loads(body or "{}").get("user", {}).get("nickname") or ""
            if not 2 <= len(nickname) <= 20:
                return 200, {"errno": 1210, "errmsg": "invalid nickname"}, {}
            self.user["nickname"] = nickname
            return 200, {"errno": 0, "data": self.profile(origin)}, {}
        return 404, {"errno": 1003, "errmsg": "no such call"}, {}

    def login(self, request, origin):
        name = request.get("email") or request.get("cellphone")
        if self.failures >= 3 and request.get("captcha") != CAPTCHA:
            code = 1303 if request.get("captcha") else 1501
            return 200, {"errno": code, "data": {"captcha": origin + "/img/captcha.png"}}, {}
        if name not in (self.user["email"], self.user["cellphone"]) or request.get("password") != self.user["password"]:
            self.failures += 1
            if self.failures >= 3:
                return 200, {"errno": 1501, "data": {"captcha": origin + "/img/captcha.png"}}, {}
            return 200, {"errno": 1107, "errmsg": "wrong user name or password"}, {}
        self.failures = 0
        ticket = uuid.uuid4().hex
        self.tickets.add(ticket)
        return 200, {"errno": 0, "data": {"user": {"uid": self.user["uid"]}, "ticket": ticket}}, \
            {"Set-Ticket": ticket + "; path=/"}

    def profile(self, origin):
        return {"uid": self.user["uid"], "email": self.user["email"], "cellphone": self.user["cellphone"],
                "nickname": self.user["nickname"], "avatar_url": origin + "/img/avatar-" + self.user["uid"] + ".png",
                "active": self.user["active"]}
