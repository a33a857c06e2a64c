CREATE TABLE school (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, opac_url TEXT, domain TEXT, area_id INTEGER, city_id INTEGER, username_note TEXT, password_note TEXT, login_note TEXT, extendfield TEXT, login_way INTEGER, pinyin TEXT, sim_pin TEXT);
CREATE TABLE area (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, domain TEXT, book_domain TEXT, eng_domain TEXT, jour_domain TEXT, newspaper_domain TEXT, qw_domain TEXT, wap_domain TEXT);
CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, level INTEGER, parent_id INTEGER, pinyin TEXT, pinyin_short TEXT, child_count INTEGER, sort_index INTEGER);
CREATE TABLE rss_collections (app_id TEXT, name TEXT, type INTEGER, url TEXT, logo TEXT, weight INTEGER DEFAULT 0, school_id INTEGER, account TEXT, owner_flag INTEGER DEFAULT 0);
CREATE TABLE subscription (app_id TEXT, extra TEXT, account TEXT, type INTEGER, state INTEGER, UNIQUE (app_id, account));
