-- The RDF ids of the sample model's resources.
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_BRK1', 'urn:rsm:BRK1');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_SW2', 'urn:rsm:SW2');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_TR3', 'urn:rsm:TR3');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_LN4', 'urn:rsm:LN4');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_TR3.T1', 'urn:rsm:TR3.T1');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_LN4.T1', 'urn:rsm:LN4.T1');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_CN1', 'urn:rsm:CN1');
INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES ('_PT5', 'urn:rsm:PT5');
