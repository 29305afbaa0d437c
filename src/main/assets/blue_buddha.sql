CREATE TABLE IF NOT EXISTS members (id INTEGER PRIMARY KEY, name TEXT, mobile TEXT, email TEXT, password TEXT);
CREATE TABLE IF NOT EXISTS book (id INTEGER PRIMARY KEY, book_name TEXT, image TEXT);
CREATE TABLE IF NOT EXISTS chapter (id INTEGER PRIMARY KEY, book_id INTEGER, title TEXT, contents TEXT);
INSERT OR IGNORE INTO book VALUES (1, 'The Quiet Garden', 'book'), (2, 'Letters from the River', 'book');
INSERT OR IGNORE INTO chapter VALUES
 (1, 1, 'Morning', 'The gate creaked open before the sun was up. Dew lay on every leaf, and the garden waited in silence.'),
 (2, 1, 'Noon', 'By noon the bees had found the lavender. The old gardener sat in the shade and counted the hours by their hum.'),
 (3, 1, 'Evening', 'Lamps were lit along the path. The garden gave back the warmth of the day, slowly, like a held breath.'),
 (4, 2, 'The First Letter', 'Dear friend, the river is high this spring. The ferry runs twice a day and the boatman sings the whole way across.'),
 (5, 2, 'The Second Letter', 'Dear friend, the floods have gone and left the fields green. We planted rice today, ankle deep in mud.');
