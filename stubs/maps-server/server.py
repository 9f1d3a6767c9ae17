#!/usr/bin/env python3
"""Stand-in for Google's Places, Place Photo and Directions web services, for local runs and tests.

The NearBy Me app (package app.near_me) talks to maps.googleapis.com, which is out of reach here.
This server answers the same requests with the JSON field names the app's models expect. It
computes every answer from the request and from places.json next to this file, which describes a
made-up town with a few dozen places. It uses only Python's standard library.

Start it with:  python3 stubs/maps-server/server.py [PORT]
PORT defaults to 8765, and 0 picks a free port. The server binds to 127.0.0.1 only and prints one
line, "listening on http://127.0.0.1:<port>/maps/api/". It then serves until it is killed.

Paths (the app's base URL is http://127.0.0.1:<port>/maps/api/):
  place/nearbysearch/json  key, location=lat,lng, radius (metres) or rankby=distance, type, keyword;
                           pagetoken (on its own) for the next 20 results
  place/textsearch/json    key, query, location and radius (radius is only a bias, as with Google);
                           pagetoken
  place/details/json       key, placeid
  place/photo              key, photoreference, maxwidth and/or maxheight; returns a PNG image
  place/icon/<name>.png    the small PNG that results give as their "icon" (no key needed)
  directions/json          origin, destination ("lat,lng" or "place_id:<id>"); no key needed
Parameters the app also sends, such as sensor=true and mode=driving, are ignored. Any other path
returns 404.
"""
import hashlib
import json
import math
import re
import secrets
import struct
import sys
import threading
import time
import zlib
from functools import lru_cache
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA = json.loads(Path(__file__).with_name("places.json").read_text(encoding="utf-8"))
PLACES = DATA["places"]
BY_ID = {p["place_id"]: p for p in PLACES}
PHOTO_OWNER = {ref: p for p in PLACES for ref in p.get("photos", [])}

PAGE_SIZE = 20                   # results per page, as with Google
PHOTO_W, PHOTO_H = 1600, 1067    # size of every stored "original" photo (3:2)
SPEED = 40 / 3.6                 # assumed driving speed, metres per second
EARTH_RADIUS = 6371000.0         # metres
DAYS = ["Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"]  # 0 = Sunday
ICON_PATH = re.compile(r"/maps/api/place/icon/([a-z0-9_-]+)\.png")


# ---------- geometry ----------

def distance_m(a, b):
    """Great-circle distance in metres between two (lat, lng) pairs."""
    lat1, lng1, lat2, lng2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2
    return 2 * EARTH_RADIUS * math.asin(math.sqrt(h))


def parse_latlng(text):
    """Parses "lat,lng". Returns None when the text is missing, malformed or out of range."""
    try:
        lat, lng = (float(part) for part in text.split(","))
    except (AttributeError, ValueError):
        return None
    return (lat, lng) if -90 <= lat <= 90 and -180 <= lng <= 180 else None


def parse_positive(text):
    try:
        value = float(text)
    except (TypeError, ValueError):
        return None
    return value if value > 0 and math.isfinite(value) else None


def point(p):
    return p["location"]["lat"], p["location"]["lng"]


def latlng(pt):
    return {"lat": pt[0], "lng": pt[1]}


def encode_polyline(points):
    """Google's encoded polyline format for a list of (lat, lng) pairs."""
    out, prev = [], (0, 0)
    for pt in points:
        cur = tuple(int(math.floor(v * 1e5 + 0.5)) for v in pt)
        for delta in (cur[0] - prev[0], cur[1] - prev[1]):
            value = ~(delta << 1) if delta < 0 else delta << 1
            while value >= 0x20:
                out.append(chr((0x20 | (value & 0x1F)) + 63))
                value >>= 5
            out.append(chr(value + 63))
        prev = cur
    return "".join(out)


# ---------- place records ----------

def types_of(p):
    return p["types"] + [t for t in ("point_of_interest", "establishment") if t not in p["types"]]


def split_street(street):
    """"14 High Street" -> ("14", "High Street"); "Mill Lane" -> (None, "Mill Lane")."""
    number, _, rest = street.partition(" ")
    return (number, rest) if number.isdigit() else (None, street)


STREETS = sorted({split_street(p["street"])[1] for p in PLACES})


def vicinity(p):
    return f"{p['street']}, {DATA['town']}"


def formatted_address(p):
    return f"{p['street']}, {DATA['town']} {p['postcode']}, {DATA['country']}"


def address_components(p):
    number, route = split_street(p["street"])
    parts = [(number, number, ["street_number"])] if number else []
    parts += [(route, route, ["route"]),
              (DATA["town"], DATA["town"], ["locality", "political"]),
              (DATA["town"], DATA["town"], ["postal_town"]),
              (DATA["county"], DATA["county"], ["administrative_area_level_2", "political"]),
              (DATA["country"], DATA["country_code"], ["country", "political"]),
              (p["postcode"], p["postcode"], ["postal_code"])]
    return [{"long_name": long, "short_name": short, "types": types} for long, short, types in parts]


def photo_meta(p, ref):
    return {"height": PHOTO_H, "width": PHOTO_W, "photo_reference": ref,
            "html_attributions": [f'<a href="{maps_url(p)}">{p["name"]}</a>']}


def maps_url(p):
    return "https://maps.google.com/?cid=%d" % int(hashlib.sha1(p["place_id"].encode()).hexdigest()[:15], 16)


def clock(hhmm):
    """"0930" -> "9:30 AM"."""
    hour, minute = int(hhmm[:2]), int(hhmm[2:])
    return f"{(hour - 1) % 12 + 1}:{minute:02d} {'AM' if hour < 12 else 'PM'}"


def opening_hours(p, full):
    """opening_hours object; search results get only open_now, details also periods and weekday_text."""
    hours = p.get("hours")
    if "open_now" not in p and hours is None:
        return None
    result = {"open_now": p.get("open_now", False)}
    if not full or hours is None:
        return result
    if hours == "24h":
        periods = [{"open": {"day": 0, "time": "0000"}}]       # how Google marks "always open"
        by_day = {day: "Open 24 hours" for day in range(7)}
    else:
        daily = [hours] * 7 if isinstance(hours, str) else hours  # 7 entries, Sunday first
        periods, by_day = [], {}
        for day, span in enumerate(daily):
            if span:
                start, end = span.split("-")
                close_day = day if end > start else (day + 1) % 7  # closes after midnight
                periods.append({"open": {"day": day, "time": start}, "close": {"day": close_day, "time": end}})
                by_day[day] = f"{clock(start)} \u2013 {clock(end)}"
    result["periods"] = periods
    result["weekday_text"] = [f"{DAYS[d]}: {by_day.get(d, 'Closed')}" for d in (1, 2, 3, 4, 5, 6, 0)]
    return result


def summary(p, base):
    """One result of a nearby or text search."""
    r = {"formatted_address": formatted_address(p),
         "geometry": {"location": latlng(point(p))},
         "icon": f"{base}place/icon/{p['types'][0]}-71.png",
         "id": hashlib.sha1(p["place_id"].encode()).hexdigest(),
         "name": p["name"]}
    hours = opening_hours(p, full=False)
    if hours is not None:
        r["opening_hours"] = hours
    if p.get("photos"):
        r["photos"] = [photo_meta(p, p["photos"][0])]   # search results carry one photo at most
    r["place_id"] = p["place_id"]
    for field in ("price_level", "rating"):
        if field in p:
            r[field] = p[field]
    r.update(reference=p["place_id"], scope="GOOGLE", types=types_of(p), vicinity=vicinity(p))
    return r


def details(p, base):
    """The full record returned by place/details."""
    r = summary(p, base)
    r["address_components"] = address_components(p)
    if "phone" in p:
        r["formatted_phone_number"] = p["phone"]
        r["international_phone_number"] = f"+{DATA['calling_code']} {p['phone'][1:]}"
    hours = opening_hours(p, full=True)
    if hours is not None:
        r["opening_hours"] = hours
    r["photos"] = [photo_meta(p, ref) for ref in p.get("photos", [])]
    r["reviews"] = [dict(review,
                         author_url="https://example.com/reviewers/" + review["author_name"].lower().replace(" ", "-"),
                         language="en",
                         aspects=[{"type": "overall", "rating": int(review["rating"] * 3 / 5 + 0.5)}])
                    for review in p.get("reviews", [])]
    r["url"] = maps_url(p)
    r["utc_offset"] = DATA["utc_offset"]
    if "website" in p:
        r["website"] = p["website"]
    return dict(sorted(r.items()))


def prominence(p):
    return -p.get("rating", 0), p["name"], p["place_id"]


# ---------- paging ----------

_tokens = {}                 # token -> (endpoint, place ids still to be sent)
_tokens_lock = threading.Lock()
MAX_TOKENS = 10000           # the oldest tokens are forgotten beyond this


def first_page(endpoint, places, base):
    """The first PAGE_SIZE places, plus a next_page_token when more are left."""
    body = {"html_attributions": []}
    rest = places[PAGE_SIZE:]
    if rest:
        token = secrets.token_urlsafe(32)
        with _tokens_lock:
            _tokens[token] = (endpoint, [p["place_id"] for p in rest])
            if len(_tokens) > MAX_TOKENS:
                del _tokens[next(iter(_tokens))]
        body["next_page_token"] = token
    body["results"] = [summary(p, base) for p in places[:PAGE_SIZE]]
    body["status"] = "OK" if places else "ZERO_RESULTS"
    return body


def next_page(endpoint, token, base):
    """A token may be used again; it always gives the same page."""
    with _tokens_lock:
        entry = _tokens.get(token)
    if entry is None or entry[0] != endpoint:
        return failed("INVALID_REQUEST", "Unknown or expired pagetoken.")
    return first_page(endpoint, [BY_ID[i] for i in entry[1]], base)


def failed(status, message=None):
    body = {"html_attributions": [], "results": [], "status": status}
    if message:
        body["error_message"] = message
    return body


def denied():
    return failed("REQUEST_DENIED", "You must use an API key to authenticate each request to Google Maps Platform APIs.")


# ---------- endpoints ----------

def nearby_search(q, base):
    if "key" not in q:
        return denied()
    if "pagetoken" in q:
        return next_page("nearbysearch", q["pagetoken"], base)
    origin = parse_latlng(q.get("location"))
    if origin is None:
        return failed("INVALID_REQUEST", "Missing or invalid 'location' (expected lat,lng).")
    place_type, keyword = q.get("type"), q.get("keyword", "").strip().lower()
    rankby = q.get("rankby", "prominence")
    if rankby == "distance":
        if "radius" in q:
            return failed("INVALID_REQUEST", "'radius' must not be given with rankby=distance.")
        if not (place_type or keyword):
            return failed("INVALID_REQUEST", "rankby=distance needs 'type' or 'keyword'.")
    elif rankby == "prominence":
        radius = parse_positive(q.get("radius"))
        if radius is None:
            return failed("INVALID_REQUEST", "Missing or invalid 'radius' (metres).")
    else:
        return failed("INVALID_REQUEST", "'rankby' must be 'prominence' or 'distance'.")

    def matches(p):
        types = types_of(p)
        if place_type and place_type not in types:
            return False
        return not keyword or keyword in p["name"].lower() or any(
            keyword in t or keyword in t.replace("_", " ") for t in types)

    found = [p for p in PLACES if matches(p)]
    if rankby == "distance":
        found.sort(key=lambda p: (distance_m(origin, point(p)), p["place_id"]))
    else:
        found = sorted((p for p in found if distance_m(origin, point(p)) <= radius), key=prominence)
    return first_page("nearbysearch", found, base)


def text_search(q, base):
    if "key" not in q:
        return denied()
    if "pagetoken" in q:
        return next_page("textsearch", q["pagetoken"], base)
    words = q.get("query", "").lower().split()
    if not words:
        return failed("INVALID_REQUEST", "Missing 'query'.")
    origin = None
    if "location" in q:
        origin = parse_latlng(q["location"])
        if origin is None:
            return failed("INVALID_REQUEST", "Invalid 'location' (expected lat,lng).")
    if "radius" in q and parse_positive(q["radius"]) is None:
        return failed("INVALID_REQUEST", "Invalid 'radius' (metres).")

    def text_of(p):
        types = types_of(p)
        return " ".join([p["name"], formatted_address(p)] + types + [t.replace("_", " ") for t in types]).lower()

    found = [p for p in PLACES if all(word in text_of(p) for word in words)]
    if origin:
        found.sort(key=lambda p: (distance_m(origin, point(p)), p["place_id"]))
    else:
        found.sort(key=prominence)
    return first_page("textsearch", found, base)


def place_details(q, base):
    if "key" not in q:
        return {"html_attributions": [], "status": "REQUEST_DENIED", "error_message": denied()["error_message"]}
    place_id = q.get("placeid") or q.get("place_id")
    if not place_id:
        return {"html_attributions": [], "status": "INVALID_REQUEST", "error_message": "Missing 'placeid'."}
    if place_id not in BY_ID:
        return {"html_attributions": [], "status": "NOT_FOUND"}
    return {"html_attributions": [], "result": details(BY_ID[place_id], base), "status": "OK"}


def place_photo(q):
    """Returns (HTTP status, content type, body)."""
    if "key" not in q:
        return 403, "text/plain; charset=UTF-8", b"The request is missing a valid API key.\n"
    try:
        max_w, max_h = (int(q[k]) if k in q else None for k in ("maxwidth", "maxheight"))
    except ValueError:
        max_w = max_h = 0
    ref = q.get("photoreference")
    if not ref or (max_w is None and max_h is None) or min(v for v in (max_w, max_h) if v is not None) < 1:
        return 400, "text/plain; charset=UTF-8", b"Need photoreference and a positive maxwidth or maxheight.\n"
    if ref not in PHOTO_OWNER:
        return 404, "text/plain; charset=UTF-8", b"Unknown photoreference.\n"
    # Keep the 3:2 shape, fit inside the requested box and never exceed the original (1600 wide).
    scale = min(1, (max_w or PHOTO_W) / PHOTO_W, (max_h or PHOTO_H) / PHOTO_H)
    size = (max(1, round(PHOTO_W * scale)), max(1, round(PHOTO_H * scale)))
    return 200, "image/png", png(*size, colour_of(ref))


def colour_of(text):
    return tuple(hashlib.sha256(text.encode()).digest()[:3])


@lru_cache(maxsize=64)
def png(width, height, rgb):
    """A PNG of one solid colour (8-bit RGB)."""
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    row = b"\x00" + bytes(rgb) * width          # filter byte 0, then the pixels
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height))
            + chunk(b"IEND", b""))


# ---------- directions ----------

UNIT = {"north": (0, 1), "south": (0, -1), "east": (1, 0), "west": (-1, 0)}


def geocode(text):
    """"lat,lng" or "place_id:<id>" -> ((lat, lng), place at that spot or None); None if unknown."""
    if text.startswith("place_id:"):
        place = BY_ID.get(text[len("place_id:"):])
        return (point(place), place) if place else None
    pt = parse_latlng(text)
    if pt is None:
        return None
    near = min(PLACES, key=lambda p: distance_m(pt, point(p)))
    return pt, (near if distance_m(pt, point(near)) <= 50 else None)


def waypoint(found):
    if found is None:
        return {"geocoder_status": "ZERO_RESULTS"}
    pt, place = found
    if place:
        return {"geocoder_status": "OK", "place_id": place["place_id"], "types": types_of(place)}
    return {"geocoder_status": "OK", "place_id": "wf-addr-%.5f_%.5f" % pt, "types": ["street_address"]}


def heading(a, b):
    dy, dx = b[0] - a[0], (b[1] - a[1]) * math.cos(math.radians((a[0] + b[0]) / 2))
    if abs(dy) >= abs(dx):
        return "north" if dy >= 0 else "south"
    return "east" if dx > 0 else "west"


def street_for(a, b, avoid):
    """A street name from the data, picked from the segment's midpoint and different from avoid."""
    i = zlib.crc32(b"%.3f,%.3f" % ((a[0] + b[0]) / 2, (a[1] + b[1]) / 2)) % len(STREETS)
    return STREETS[i] if STREETS[i] != avoid else STREETS[(i + 1) % len(STREETS)]


def distance_text(metres):
    if metres < 1000:
        return f"{metres} m"
    return f"{metres / 1000:.1f} km" if metres < 100000 else f"{round(metres / 1000)} km"


def duration_text(seconds):
    minutes = max(1, int(seconds / 60 + 0.5))
    hours, minutes = divmod(minutes, 60)
    parts = ([f"{hours} hour" + ("s" if hours > 1 else "")] if hours else []) + \
            ([f"{minutes} min" + ("s" if minutes > 1 else "")] if minutes else [])
    return " ".join(parts)


def route_between(a, b):
    """Z-shaped path: half the way north/south, all the way east/west, then the rest north/south."""
    mid_lat = round((a[0] + b[0]) / 2, 7)
    path = [a]
    for corner in ((mid_lat, a[1]), (mid_lat, b[1])):
        if distance_m(path[-1], corner) >= 1 and distance_m(corner, b) >= 1:
            path.append(corner)
    path.append(b)

    steps, street = [], None
    for start, end in zip(path, path[1:]):
        direction = heading(start, end)
        street = street_for(start, end, avoid=street)
        if not steps:
            text, maneuver = f"Head <b>{direction}</b> on <b>{street}</b>", None
        else:
            (px, py), (nx, ny) = UNIT[steps[-1]["_heading"]], UNIT[direction]
            cross = px * ny - py * nx
            if cross == 0:
                text, maneuver = f"Continue onto <b>{street}</b>", "straight"
            else:
                turn = "left" if cross > 0 else "right"
                text, maneuver = f"Turn <b>{turn}</b> onto <b>{street}</b>", f"turn-{turn}"
        metres = round(distance_m(start, end))
        seconds = round(metres / SPEED)
        step = {"distance": {"text": distance_text(metres), "value": metres},
                "duration": {"text": duration_text(seconds), "value": seconds},
                "end_location": latlng(end),
                "html_instructions": text,
                "polyline": {"points": encode_polyline([start, end])},
                "start_location": latlng(start),
                "travel_mode": "DRIVING",
                "_heading": direction, "_street": street}
        if maneuver:
            step["maneuver"] = maneuver
        steps.append(step)
    return path, steps


def directions(q, base):
    origin, destination = q.get("origin"), q.get("destination")
    if not origin or not destination:
        return {"geocoded_waypoints": [], "routes": [], "status": "INVALID_REQUEST",
                "error_message": "Both 'origin' and 'destination' are required."}
    ends = geocode(origin), geocode(destination)
    waypoints = [waypoint(found) for found in ends]
    if None in ends:
        return {"geocoded_waypoints": waypoints, "routes": [], "status": "NOT_FOUND"}
    (a, a_place), (b, b_place) = ends
    path, steps = route_between(a, b)

    def address(place, step):
        return formatted_address(place) if place else f"{step['_street']}, {DATA['town']}, {DATA['country']}"

    metres, seconds = sum(s["distance"]["value"] for s in steps), sum(s["duration"]["value"] for s in steps)
    leg = {"distance": {"text": distance_text(metres), "value": metres},
           "duration": {"text": duration_text(seconds), "value": seconds},
           "end_address": address(b_place, steps[-1]),
           "end_location": latlng(b),
           "start_address": address(a_place, steps[0]),
           "start_location": latlng(a),
           "steps": steps,
           "traffic_speed_entry": [],
           "via_waypoint": []}
    route = {"bounds": {"northeast": latlng((max(p[0] for p in path), max(p[1] for p in path))),
                        "southwest": latlng((min(p[0] for p in path), min(p[1] for p in path)))},
             "copyrights": f"Map data \u00a9{time.gmtime().tm_year} {DATA['town']} test data",
             "legs": [leg],
             "overview_polyline": {"points": encode_polyline(path)},
             "summary": max(steps, key=lambda s: s["distance"]["value"])["_street"],
             "warnings": [],
             "waypoint_order": []}
    for step in steps:                       # drop the helper fields
        del step["_heading"], step["_street"]
    return {"geocoded_waypoints": waypoints, "routes": [route], "status": "OK"}


# ---------- HTTP ----------

JSON_ENDPOINTS = {
    "/maps/api/place/nearbysearch/json": nearby_search,
    "/maps/api/place/textsearch/json": text_search,
    "/maps/api/place/details/json": place_details,
    "/maps/api/directions/json": directions,
}


class Handler(BaseHTTPRequestHandler):
    server_version = "MapsStub/1.0"

    def do_GET(self):
        url = urlsplit(self.path)
        query = {name: values[0] for name, values in parse_qs(url.query).items()}  # blank values dropped
        base = f"http://{self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port}/maps/api/"
        icon = ICON_PATH.fullmatch(url.path)
        if url.path in JSON_ENDPOINTS:
            body = json.dumps(JSON_ENDPOINTS[url.path](query, base), indent=2).encode()
            self.reply(200, "application/json; charset=UTF-8", body)
        elif url.path == "/maps/api/place/photo":
            self.reply(*place_photo(query))
        elif icon:
            self.reply(200, "image/png", png(71, 71, colour_of(icon.group(1))))
        else:
            self.reply(404, "text/plain; charset=UTF-8", b"Not found.\n")

    def reply(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass                                  # stay quiet


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_port}/maps/api/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
