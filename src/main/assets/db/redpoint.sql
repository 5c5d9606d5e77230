CREATE TABLE IF NOT EXISTS ly_redpoint (rp_key TEXT PRIMARY KEY, rp_value TEXT, rp_timestamp INTEGER, rp_isreaded INTEGER);
