INSERT INTO tracks (title, url, duration) VALUES ('First Light', 'http://localhost:8000/first-light.mp3', 0);
INSERT INTO tracks (title, url, duration) VALUES ('Open Road', 'http://localhost:8000/open-road.mp3', 0);
INSERT INTO tracks (title, url, duration) VALUES ('Quiet Harbour', 'http://localhost:8000/quiet-harbour.mp3', 0);
INSERT INTO tracks (title, url, duration) VALUES ('City Rain', 'http://localhost:8000/city-rain.mp3', 0);
INSERT INTO tracks (title, url, duration) VALUES ('Last Train', 'http://localhost:8000/last-train.mp3', 0);
