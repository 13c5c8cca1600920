-- The table that RsmJDBCHelper reads: the RDF id of each model resource, by its uri.
CREATE SCHEMA smsmodel;

CREATE TABLE smsmodel.agg_resourceids (
	rdf_id VARCHAR(255) NOT NULL,
	uri VARCHAR(1024) NOT NULL
);
