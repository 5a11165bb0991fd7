-- Dublin (contract 25): centre, zoom and bounds of the city centre, and its bike-lane sections.
-- Section i of Tramos takes its points from table puntos i, in Tramos' order.
CREATE TABLE Config (lon_i REAL, lat_i REAL, zoom_i INTEGER, north REAL, south REAL, east REAL, west REAL, contract INTEGER);
INSERT INTO Config VALUES (-6.2603, 53.3478, 14, 53.365, 53.325, -6.225, -6.315, 25);

CREATE TABLE Tramos (id INTEGER PRIMARY KEY, Nombre TEXT);
INSERT INTO Tramos VALUES (1, 'Quays');
INSERT INTO Tramos VALUES (2, 'Grand Canal');
INSERT INTO Tramos VALUES (3, 'O''Connell St - Harcourt St');

CREATE TABLE puntos1 (Lat REAL, Lon REAL);
INSERT INTO puntos1 VALUES (53.3458, -6.2760);
INSERT INTO puntos1 VALUES (53.3460, -6.2700);
INSERT INTO puntos1 VALUES (53.3456, -6.2650);
INSERT INTO puntos1 VALUES (53.3470, -6.2590);
INSERT INTO puntos1 VALUES (53.3482, -6.2520);
INSERT INTO puntos1 VALUES (53.3475, -6.2400);

CREATE TABLE puntos2 (Lat REAL, Lon REAL);
INSERT INTO puntos2 VALUES (53.3320, -6.2650);
INSERT INTO puntos2 VALUES (53.3307, -6.2590);
INSERT INTO puntos2 VALUES (53.3318, -6.2520);
INSERT INTO puntos2 VALUES (53.3335, -6.2440);
INSERT INTO puntos2 VALUES (53.3365, -6.2395);

CREATE TABLE puntos3 (Lat REAL, Lon REAL);
INSERT INTO puntos3 VALUES (53.3530, -6.2620);
INSERT INTO puntos3 VALUES (53.3500, -6.2603);
INSERT INTO puntos3 VALUES (53.3472, -6.2592);
INSERT INTO puntos3 VALUES (53.3443, -6.2597);
INSERT INTO puntos3 VALUES (53.3410, -6.2600);
INSERT INTO puntos3 VALUES (53.3380, -6.2620);
INSERT INTO puntos3 VALUES (53.3340, -6.2635)
