-- The app's database: just the tables and columns its queries read (see Database.java).
-- Times are TEXT 'YYYY-MM-DD HH:MM:SS' in UTC; booleans INTEGER 0/1; uid = serial.
-- Tables marked (local) are written only by the app; the data update never wipes a table.

CREATE TABLE IF NOT EXISTS event (
  serial INTEGER PRIMARY KEY,
  original_serial TEXT,            -- ticketing id (TicketView / Schedule.getOriginalSerial / findByOriginalSerial)
  parent INTEGER,                  -- parent event serial (sub-events, siblings)
  name TEXT,
  subtitle TEXT,
  description TEXT,
  time_start TEXT,
  time_stop TEXT,
  time_display TEXT,               -- free text shown instead of the times when set
  show_whatson INTEGER DEFAULT 1,  -- listed on the schedule
  venue INTEGER,                   -- venue.serial
  picture_url TEXT,
  picture_big_url TEXT,
  left_image_url TEXT,             -- colour (hex) of the row's left bar
  top_right_image_url TEXT,        -- drawable name
  display_style TEXT,              -- non-empty: highlighted row
  details_display_type TEXT DEFAULT 'event',  -- details_display.type used for its page and favourite tab
  highlighted INTEGER DEFAULT 0,
  tickets_url TEXT,
  music_link TEXT,
  video_link TEXT,
  eventbrite_id TEXT,
  registration_required INTEGER DEFAULT 0,
  registration_requirement TEXT,
  access_restriction TEXT,
  access_effect TEXT,
  price REAL DEFAULT 0,            -- 0 = free (price filter)
  email TEXT,
  link_url TEXT,
  data_extensions TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS venue (
  serial INTEGER PRIMARY KEY,
  parent INTEGER,
  name TEXT,
  subtitle TEXT,
  description TEXT,
  address TEXT,
  gps_lat REAL,
  gps_lon REAL,
  deep_map_region INTEGER DEFAULT 0,   -- Venue.isRegionInDeepMap()
  picture_url TEXT,
  picture_big_url TEXT,
  left_image_url TEXT,
  link_url TEXT,
  email TEXT,
  details_display_type TEXT DEFAULT 'venue',
  data_extensions TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS event_category (
  serial INTEGER PRIMARY KEY,
  parent INTEGER,                  -- NULL or 0 = top level (two levels in the sample)
  name TEXT,
  background_color TEXT,
  text_color TEXT,
  picture_url TEXT,
  left_image_url TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS event_category_link (
  event INTEGER,
  category INTEGER,
  is_primary INTEGER DEFAULT 0,
  UNIQUE(event, category)
);

CREATE TABLE IF NOT EXISTS top_filter (
  serial INTEGER PRIMARY KEY,
  name TEXT,
  color TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS top_filter_event (
  top_filter INTEGER,
  event INTEGER,
  UNIQUE(top_filter, event)
);

-- the index: speakers, artists, sponsors ... (model.Index, details type 'event_type')
CREATE TABLE IF NOT EXISTS event_type (
  serial INTEGER PRIMARY KEY,
  category INTEGER,                -- event_type_category.serial
  venue INTEGER,
  name TEXT,
  subtitle TEXT,
  description TEXT,
  picture_url TEXT,
  picture_big_url TEXT,
  left_image_url TEXT,
  link_url TEXT,
  email TEXT,
  music_link TEXT,
  video_link TEXT,
  highlighted INTEGER DEFAULT 0,
  details_display_type TEXT DEFAULT 'event_type',
  data_extensions TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS event_type_category (
  serial INTEGER PRIMARY KEY,
  parent INTEGER,
  name TEXT,                       -- e.g. 'Speakers', 'Sponsors'
  background_color TEXT,
  text_color TEXT,
  sort_order INTEGER DEFAULT 0
);

-- who takes part in an event (speakers of a session, sponsors of an event)
CREATE TABLE IF NOT EXISTS event_type_event (
  event_type INTEGER,
  event INTEGER,
  UNIQUE(event_type, event)
);

CREATE TABLE IF NOT EXISTS attendee (
  serial INTEGER PRIMARY KEY,
  name TEXT,
  first_name TEXT,
  last_name TEXT,
  subtitle TEXT,                   -- company
  title TEXT,                      -- job title
  email TEXT,
  picture_url TEXT,
  picture_big_url TEXT,
  active INTEGER DEFAULT 1,        -- badge active / listed
  details_display_type TEXT DEFAULT 'attendee',
  data_extensions TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tag (
  serial INTEGER PRIMARY KEY,
  name TEXT,
  color TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tag_object (
  tag INTEGER,
  object_type TEXT,                -- 'event', 'attendee', 'event_type', 'venue'
  object_serial INTEGER,
  UNIQUE(tag, object_type, object_serial)
);

-- details page layout: one row per section, read BY INDEX by DetailsSectionFactory:
-- 0 serial, 1 title, 2 style, 3 adapter, 4 style_options (JSON), 5 access_control
-- query: SELECT serial, title, style, adapter, style_options, access_control FROM details_display
--        WHERE type = ? ORDER BY sort_order
CREATE TABLE IF NOT EXISTS details_display (
  serial INTEGER PRIMARY KEY,
  title TEXT,
  style TEXT,                      -- DetailsDisplay.EStyle name, lower case, e.g. 'header', 'venue_map'
  adapter TEXT,
  style_options TEXT,
  access_control TEXT,
  type TEXT,                       -- 'event', 'venue', 'event_type', 'attendee'
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS favorite_tab (
  serial INTEGER PRIMARY KEY,
  name TEXT,
  types TEXT,                      -- comma separated details_display types
  max_degree INTEGER DEFAULT 2,    -- exclusive bound of favourite degrees (2: off/on)
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ad (
  serial INTEGER PRIMARY KEY,
  page TEXT,                       -- AdController.Page name: 'events', 'empty', ...
  image_url TEXT,
  link_url TEXT,
  duration_sec INTEGER DEFAULT 5,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS cache_pid (
  pid TEXT PRIMARY KEY,
  registration_link TEXT
);

-- (local) favourites: written by Store.setFavorite; degree 0 rows are deleted
CREATE TABLE IF NOT EXISTS favorite (
  type TEXT,                       -- table name: 'event', 'attendee', 'event_type', 'venue'
  serial INTEGER,
  degree INTEGER DEFAULT 1,
  updated INTEGER,                 -- millis
  UNIQUE(type, serial)
);

-- (local, H5) the social wall's messages; tags = comma separated tag serials
CREATE TABLE IF NOT EXISTS social_message (
  serial INTEGER PRIMARY KEY,
  attendee INTEGER,
  author_name TEXT,
  author_picture_url TEXT,
  text TEXT,
  picture_url TEXT,
  tags TEXT,
  created TEXT
);

-- (local) notes kept on details pages
CREATE TABLE IF NOT EXISTS note (
  type TEXT,
  serial INTEGER,
  text TEXT,
  updated INTEGER,
  UNIQUE(type, serial)
);
