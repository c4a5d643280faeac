// Stand-in for the maker's messaging library fr.aquasys.rabbitmq, which no registry serves:
// the trait the controllers extend; this service calls none of its members.
package fr.aquasys.rabbitmq.api

trait Producer
